/*
 * Scans the class path, the surefire test class path and the library path for class files and
 * loads each with Class.forName, then can filter the results to subtypes of a given type. Jar
 * entries and directory entries become dotted class names. Nested classes, whose names contain $,
 * are skipped, and classes that fail to load are dropped silently. Lookup works either by package
 * prefix, reading only that package's own directory, or by a name fragment, walking whole
 * directories recursively.
 */
package com.soltanex.util.reflection;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipException;

import org.apache.commons.lang.StringUtils;

/*
 * Finds the classes on the classpath that implement a specific type.
 */
@SuppressWarnings("rawtypes")
public class ClassFinder {

    private ClassFinder() {
    }

    /**
     * Gathers classes whose names start with packageName from every jar, and from only the single
     * package directory under each non-jar path, so subpackages there aren't scanned.
     */
    public static Set<Class<?>> findClasses(String packageName) throws IOException {
        Set<Class<?>> classes = new HashSet<Class<?>>();

        // The three properties are merged into one set, so a path listed twice is scanned once.
        Set<String> paths = findPaths("java.class.path");
        paths.addAll(findPaths("surefire.test.class.path"));
        paths.addAll(findPaths("java.library.path"));

        for(String path: paths) {
        	 Set<Class<?>> foundClasses = Sets.newHashSet();
             // Any path ending in jar, even without a dot, is opened as a jar; a ZipException
             // skips that file, while other IOExceptions propagate to the caller.
             if (path.endsWith("jar")) {
                 try {
                     JarFile jarFile = new JarFile(path);
                     for(JarEntry e : Collections.list(jarFile.entries())) {
                         addIfAClass(foundClasses, packageName, e.getName());
                     }
                     jarFile.close();
                 }
                 catch (ZipException e) {
                 }
             }
             else {
                 foundClasses = findClassesInDirectory(path, packageName);
             }

             classes.addAll(foundClasses);
        }

        return classes;
    }

    /**
     * Matches a fragment rather than a package: jar entries whose whole path contains it, or, in
     * directories, files whose own name contains it.
     */
    private static Set<Class<?>> findClassesWithName(String portionOfName) throws ClassNotFoundException, IOException {
        Set<Class<?>> classes = new HashSet<Class<?>>();

        Set<String> paths = findPaths("java.class.path");
        paths.addAll(findPaths("surefire.test.class.path"));
        paths.addAll(findPaths("java.library.path"));

        for(String path: paths) {
             Set<Class<?>> foundClasses = Sets.newHashSet();

             if (path.endsWith("jar")) {
                 try {
                     JarFile jarFile = new JarFile(path);
                     for(JarEntry e : Collections.list(jarFile.entries())) {
                         String name = e.getName();
                         if (name.contains(portionOfName)) {
                             addIfAClass(foundClasses, null, name);
                         }
                     }
                     jarFile.close();
                 } catch (ZipException e) {
                 }
             } else {
                 File directory = new File(URLDecoder.decode(path, "UTF-8"));
                 addClassesInDirectory(portionOfName, "", foundClasses, directory);
             }

             classes.addAll(foundClasses);
        }

        return classes;
    }

    /**
     * Walks directories recursively, building the dotted package from subdirectory names; for
     * example, root/com/x/FooDao.class with fragment Dao is tried as com.x.FooDao.class.
     */
    private static void addClassesInDirectory(String portionOfName, String packageName, Set<Class<?>> foundClasses, File directory) throws ClassNotFoundException {
        String packagePrefix = StringUtils.isBlank(packageName) ? "" : packageName + ".";
        String[] list = directory.list();
        if (list != null) {
            for (String file : list) {
                if (file.contains(portionOfName)) {
                    addIfAClass(foundClasses, null, packagePrefix + file);
                }
                if (new File(directory, file).isDirectory()) {
                    addClassesInDirectory(portionOfName,  packagePrefix + file, foundClasses, new File(directory, file));
                }
            }
        }
    }

    private static Set<Class<?>> findClassesInDirectory(String path, String packageName) throws UnsupportedEncodingException {
        Set<Class<?>> classes = new HashSet<Class<?>>();
        // The path is URL-decoded and the package dots become separators, so com.x under /cp gives
        // /cp/com/x.
        File directory = new File(URLDecoder.decode(path, "UTF-8"), packageName.replace('.', File.separatorChar));
        String[] list = directory.list();
        if (list != null) {
            for (String file : list) {
                addIfAClass(classes, packageName, packageName + '.' + file);
            }
        }
        return classes;
    }

    /**
     * Slashes from jar entries become dots, and a null packageName skips the prefix check; the
     * last 6 characters, .class, are cut, so com/x/Foo.class gives com.x.Foo.
     */
    private static void addIfAClass(Set<Class<?>> classes, String packageName, String name) {
        String className = name.replace("/", ".");
        boolean startsWith = packageName == null || className.startsWith(packageName);
        boolean isAClass = startsWith && !name.contains("$") && name.endsWith(".class");
        if (isAClass) {
            String classNameNoExtension = className.substring(0, className.length() - 6);
            try {
                // Class.forName also runs static initializers; a class that fails to load, link or
                // initialize is left out without a trace.
                Class<?> classFound = Class.forName(classNameNoExtension);
                classes.add(classFound);
            }
            catch (NoClassDefFoundError e) {
            } catch (UnsatisfiedLinkError e) {
            } catch (ExceptionInInitializerError e) {
            } catch (ClassNotFoundException e) {
            } catch (SecurityException e) {
            }
        }
    }

    public static <T> List<Class<T>> findClasses(String thePackage, Class<T> theInterface) throws IOException {
        return findClasses(thePackage, theInterface, false);
    }

    public static <T> List<Class<T>> findClasses(String packageName, Class<T> theInterface, final Boolean concreteOnly) throws IOException {
        return find(theInterface, concreteOnly, findClasses(packageName));
    }

    public static <T> List<Class<T>> findConcreteClasses(String containedInName, final Class<T> theInterface) throws ClassNotFoundException, IOException {
        return find(theInterface, true, findClassesWithName(containedInName));
    }

	@SuppressWarnings("unchecked")
	private static <T> List<Class<T>> find(final Class<T> theInterface, final Boolean concreteOnly, Set<Class<?>> classes) {
		List<Class<T>> classList = Lists.newArrayList(); 
        for(Class<?> discovered: classes) {
            addImplementingClasses(theInterface, classList, discovered, (Class<T>) discovered, concreteOnly);
        }
		return classList;
	}

    private static <T> void addImplementingClasses(Class<T> theInterface,
            List<Class<T>> classList, Class<?> discovered, Class<T> originalClass, boolean concreteOnly) {
        // The type itself is never added, and a match adds originalClass, the class first
        // discovered, not the superclass the walk has reached.
        if (discovered != theInterface && theInterface.isAssignableFrom(discovered)) {
            boolean isAbstract = Modifier.isAbstract(originalClass.getModifiers());
            // Equivalent to !concreteOnly || !isAbstract; interfaces report the abstract modifier,
            // so they are excluded too when concreteOnly is set.
            if ((concreteOnly && !isAbstract) || !concreteOnly) {
                classList.add(originalClass);
            }
        } else if (discovered.getSuperclass() != null) {
            addImplementingClasses(theInterface, classList, discovered.getSuperclass(), originalClass, concreteOnly);
        }
    }

    public static Set<String> findPaths(String systemPropertyName) {
        String propertyValue = System.getProperty(systemPropertyName);
        // An unset property gives null, which StringUtils.split returns as null, so the result is
        // an empty set; the set must be mutable because callers addAll into it.
        String[] paths = StringUtils.split(propertyValue, File.pathSeparator);
        return paths != null ? Sets.newHashSet(paths) : Sets.<String>newHashSet();
    }

}
