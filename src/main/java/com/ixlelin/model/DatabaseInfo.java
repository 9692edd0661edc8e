package com.ixlelin.model;

import java.io.Serializable;

/**
 * One row of the dblist table: a language's name, label and colour, and the names of its category
 * and status tables. The dbid column is not kept, as nothing reads it.
 */
public class DatabaseInfo implements Serializable {
    public String name;
    public String label;
    public String color;
    public String categoryTable;
    public String tableName;

    /**
     * dbid is accepted and dropped. statusTable is kept as tableName and langName as label.
     */
    public DatabaseInfo(int dbid, String name, String catTable, String statusTable, String langName, String colorCode) {
        this.name = name;
        this.categoryTable = catTable;
        this.tableName = statusTable;
        this.label = langName;
        this.color = colorCode;
    }
}
