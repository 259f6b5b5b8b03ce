import com.soltanex.util.csv.Csv;
import com.soltanex.util.csv.CsvFileTemplate;
import com.soltanex.util.functions.StatFunctions;
import com.soltanex.util.numbers.NumberUtils;

import java.io.FileInputStream;
import java.util.List;

/**
 * Reads a CSV file (a header line, then rows separated by commas) and prints statistics of one numeric column.
 * Arguments: the file, then the column's index (1 when left out).
 */
public class CsvStats {
    public static void main(String[] args) throws Exception {
        final int column = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        List<Double> values = new CsvFileTemplate(',').readList(new FileInputStream(args[0]),
                new CsvFileTemplate.AbstractCsvRowMapper<Double>() {
                    @Override
                    public Double mapRow(int row, Csv csv) {
                        // rows without a value are mapped to null, and readList leaves them out
                        return csv.get(column).isEmpty() ? null : csv.getDouble(column);
                    }
                });
        System.out.println("values:     " + values.size());
        System.out.println("average:    " + NumberUtils.format(StatFunctions.AVERAGE.apply(values), 2));
        System.out.println("min:        " + NumberUtils.format(StatFunctions.MIN.apply(values), 2));
        System.out.println("max:        " + NumberUtils.format(StatFunctions.MAX.apply(values), 2));
        System.out.println("variance:   " + NumberUtils.format(StatFunctions.VARIANCE.apply(values), 4));
        System.out.println("volatility: " + NumberUtils.format(StatFunctions.AVERAGE_VOLATILITY.apply(values), 4));
    }
}
