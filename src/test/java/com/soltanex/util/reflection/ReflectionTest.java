package com.soltanex.util.reflection;

import com.soltanex.util.io.FileAccessor;
import com.soltanex.util.io.LocalFileAccessorImpl;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ReflectionTest {

    @Test
    public void findClassesFindsTheImplementationsOfAPackageInAClassFolder() throws Exception {
        assertEquals(Arrays.asList(LocalFileAccessorImpl.class), ClassFinder.findClasses("com.soltanex.util.io", FileAccessor.class));
    }
}
