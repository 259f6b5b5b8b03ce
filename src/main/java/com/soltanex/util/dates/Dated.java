/*
 * Marks a value that carries a DateTime. TO_DATE extracts that DateTime for Guava transforms, and
 * SimpleDated wraps a fixed instant.
 */
package com.soltanex.util.dates;

import com.google.common.base.Function;

import org.joda.time.DateTime;

public interface Dated {

    Function<Dated, DateTime> TO_DATE = new Function<Dated, DateTime>(){
        @Override
        public DateTime apply(Dated dated){
            return dated.getDate();
        }
    };


    DateTime getDate();

    class SimpleDated implements Dated{
        private final DateTime dateTime;
        public SimpleDated(DateTime dateTime) {
            this.dateTime = dateTime;
        }

        @Override
        public DateTime getDate() {
            return dateTime;
        }
    }
}
