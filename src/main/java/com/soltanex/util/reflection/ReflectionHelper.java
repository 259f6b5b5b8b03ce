/*
 * Reflection lookups on methods: finding a public method by name, and merging a method's parameter
 * annotations with those of methods that have the same name and parameter types. Those methods are
 * searched in the declaring class, its superclasses and the interfaces it directly implements,
 * using Spring's ReflectionUtils.getAllDeclaredMethods.
 */
package com.soltanex.util.reflection;

import com.soltanex.util.collections.ListMaker;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.springframework.util.ReflectionUtils;

public class ReflectionHelper {

    private ReflectionHelper() {
    }

    /**
     * Returns the first public method with that name, inherited ones included; among overloads,
     * which one comes first depends on the unspecified order of getMethods. Throws
     * IllegalArgumentException when no method matches.
     */
    public static Method findMethod(Object target, String methodName) {
        for(Method m: target.getClass().getMethods())
            if (m.getName().equals(methodName)) {
                return m;
            }
        throw new IllegalArgumentException("Method " + methodName + " not found in " + target);
    }

    public static List<Set<Annotation>> getParameterAnnotations(Method method) {
        List<Set<Annotation>> annotations = Lists.newArrayList();
        // One empty set per parameter is made first so the loop below can add at index i; matching
        // methods have equal parameter types, so their annotation arrays have the same length.
        for(Class<?> parameterType: method.getParameterTypes()) {
            annotations.add(Sets.<Annotation>newHashSet());
        }
        for(Method m: findMethodInParentsAndInterfaces(method)) {
            Annotation[][] parameterAnnotations = m.getParameterAnnotations();

            for (int i = 0; i < parameterAnnotations.length; i++) {
                annotations.get(i).addAll(Arrays.asList(parameterAnnotations[i]));
            }
        }

        return annotations;
    }

    public static Iterable<Method> findMethodInParentsAndInterfaces(Method method) {
        Set<Method> allMethods = getAllMethodsInParentsAndInterfaces(method.getDeclaringClass());

        return ListMaker.with(allMethods).only(matching(method.getName(), method.getParameterTypes()));
    }

    public static Set<Method> getAllMethodsInParentsAndInterfaces(Class<?> clazz) {
        Set<Method> allMethods = Sets.newHashSet();
        allMethods.addAll(getAllDeclaredMethods(clazz));
        // Only interfaces declared directly on clazz are added, not those of its superclasses.
        for(Class<?> interfaze: clazz.getInterfaces()) {
            allMethods.addAll(getAllDeclaredMethods(interfaze));
        }
        return allMethods;
    }

    public static Set<Method> getAllDeclaredMethods(Class<?> clazz) {
        // The immutable copy drops duplicates; callers that add to the result copy it into a
        // mutable set first.
        return ImmutableSet.copyOf(ReflectionUtils.getAllDeclaredMethods(clazz));
    }

    private static Predicate<Method> matching(final String methodName, final Class<?>[] parameterTypes) {
        return new Predicate<Method>() {
            @Override
            public boolean apply(Method m) {
                return m.getName().equals(methodName) && Arrays.equals(m.getParameterTypes(), parameterTypes);
            }
        };
    }
}
