/*
 * Names one table and lists its ColumnConfig items; toString nests each item's own toString.
 */
package hisense.fdp.almp.output.db.config;

import java.util.List;

public class TableConfig {

    private String table;
    /**
     * Column definitions for the table; this stays null until setItem is called.
     */
    private List<ColumnConfig> item;

    @Override
    public String toString() {
        return "TableConfig{" + "table='" + table + '\'' + ", item=" + item + '}';
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public List<ColumnConfig> getItem() {
        return item;
    }

    public void setItem(List<ColumnConfig> item) {
        this.item = item;
    }
}
