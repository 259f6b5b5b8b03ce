/*
 * Builds FileObjectFilter instances for Commons VFS files: a shared accept-all filter, negation,
 * AND and OR combinators, and adapters that test a string predicate against each file's URI. The
 * combinators keep references to the filters they wrap and call them on every accept, so composed
 * filters form a tree that is evaluated again for each file.
 */
package com.soltanex.util.io;

import com.soltanex.util.predicates.StringPredicates;
import com.google.common.base.Predicate;

import java.io.Serializable;

import org.apache.commons.vfs.FileObject;

public class FilenameFilters {

    private FilenameFilters() {
    }

    /**
     * Holds no state, so this one instance is returned by every call to any().
     */
    private static final FileObjectFilter ANY = new FileObjectFilter() {

        private static final long serialVersionUID = 1L;

        @Override
        public boolean accept(FileObject file) {
            return true;
        }
    };

    public static FileObjectFilter any() {
        return ANY;
    }

    public static FileObjectFilter not(final FileObjectFilter filter) {
        return new FileObjectFilter() {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean accept(FileObject file) {
                // The wrapped filter is not checked when not() is called, so a null filter fails
                // with NullPointerException only when accept runs.
                return !filter.accept(file);
            }

        };
    }

    public static FileObjectFilter endsWith(String end) {
        return fromPredicate(StringPredicates.endsWith(end));
    }

    public static FileObjectFilter contains(String portion) {
        return fromPredicate(StringPredicates.contains(portion));
    }

    // XXX may be better with StringPredicates#all()
    public static FileObjectFilter all(final FileObjectFilter... filters) {
        // Stops at the first filter that rejects the file; with no filters the loop never runs and
        // every file is accepted.
        return new FileObjectFilter() {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean accept(FileObject file) {
                for (FileObjectFilter aFilter : filters) {
                    if (!aFilter.accept(file)) {
                        return false;
                    }
                }

                return true;
            }

        };
    }

    public static FileObjectFilter or(final FileObjectFilter... filters) {
        // Stops at the first filter that accepts the file; with no filters every file is rejected.
        return new FileObjectFilter() {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean accept(FileObject file) {
                for (FileObjectFilter aFilter : filters) {
                    if (aFilter.accept(file)) {
                        return true;
                    }
                }

                return false;
            }
        };
    }

    public static <P extends Predicate<String> & Serializable> FileObjectFilter fromPredicate(final P predicate) {
        return new FileObjectFilter() {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean accept(FileObject file) {
                return predicate.apply(file.getName().getURI());
            }

        };
    }

}
