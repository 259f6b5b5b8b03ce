/*
 * Checks ClassFinder, which scans a package or names for classes assignable to a type, and
 * ReflectionHelper, which finds methods by name and merges parameter annotations across a method's
 * overridden and implemented declarations. The nested Service, Base and Impl form a small
 * hierarchy: Impl's call overrides Base's and implements Service's, and each ancestor puts an
 * annotation on a different parameter.
 */
package com.soltanex.util.reflection;

import com.soltanex.util.io.FileAccessor;
import com.soltanex.util.io.LocalFileAccessorImpl;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ReflectionTest {

    /**
     * Runtime retention is needed so the annotation can be read through reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface Named {
        String value();
    }

    interface Service {
        void call(@Named("first") String first, String second);
    }

    static class Base {
        public void call(String first, @Deprecated String second) {
        }
    }

    static class Impl extends Base implements Service {
        @Override
        public void call(String first, String second) {
        }
    }

    @Test
    public void findClassesFindsTheImplementationsOfAPackageInAClassFolder() throws Exception {
        // Exactly one class is expected, the concrete implementation; FileAccessor itself is not
        // in the list.
        assertEquals(Arrays.asList(LocalFileAccessorImpl.class), ClassFinder.findClasses("com.soltanex.util.io", FileAccessor.class));
    }

    @Test
    public void findConcreteClassesWhoseNameContainsAText() throws Exception {
        assertEquals(Arrays.asList(LocalFileAccessorImpl.class), ClassFinder.findConcreteClasses("LocalFileAccessor", FileAccessor.class));
        // An unknown name gives an empty result rather than an exception.
        assertTrue(ClassFinder.findPaths("no.such.property").isEmpty());
    }

    @Test
    public void findClassesFindsTheClassesThatImplementASubInterface() throws Exception {
        // Listing extends Iterable and AbstractListing reaches Iterable through Listing, so both
        // are found. Comparing as sets ignores their order.
        assertEquals(ImmutableSet.of(Listing.class, AbstractListing.class),
                ImmutableSet.copyOf(ClassFinder.findClasses("com.soltanex.util.reflection", Iterable.class)));
    }

    @Test
    public void parameterAnnotationsAreMergedFromParentsAndInterfaces() throws Exception {
        Method call = Impl.class.getMethod("call", String.class, String.class);
        assertEquals(call, ReflectionHelper.findMethod(new Impl(), "call"));
        try {
            ReflectionHelper.findMethod(new Impl(), "missing");
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // The three are Impl's call, Base's call and Service's call.
        assertEquals(3, Iterables.size(ReflectionHelper.findMethodInParentsAndInterfaces(call)));
        List<Set<Annotation>> annotations = ReflectionHelper.getParameterAnnotations(call);
        assertEquals(2, annotations.size());
        // Parameter 0 takes @Named from Service and parameter 1 takes @Deprecated from Base; Impl
        // adds none of its own.
        assertEquals("first", ((Named) Iterables.getOnlyElement(annotations.get(0))).value());
        assertEquals(Deprecated.class, Iterables.getOnlyElement(annotations.get(1)).annotationType());

        Set<Method> methods = ReflectionHelper.getAllMethodsInParentsAndInterfaces(Impl.class);
        // Object's toString is expected too, so the walk goes up to Object.
        assertTrue(methods.containsAll(ImmutableSet.of(call, Base.class.getMethod("call", String.class, String.class),
                Service.class.getMethod("call", String.class, String.class), Object.class.getMethod("toString"))));
    }
}

/**
 * Declared at package level in the reflection package, outside the test class, so the package scan
 * above finds it and AbstractListing.
 */
interface Listing extends Iterable<String> {
}

abstract class AbstractListing implements Listing {
}
