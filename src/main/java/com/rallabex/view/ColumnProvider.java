/*
 * Supplies the text shown in each numbered column of a ColumnAdapter row.
 */
package com.rallabex.view;

public interface ColumnProvider {

    String getColumnText(int column);

}
