/*
 * Contract for objects with a global selected flag that announce data changes.
 */
package com.welmera.table;

public interface GlobalSelectable {
	public boolean isGloballySelected();
	public void setGloballySelected(boolean isSelected);
	public void notifyDataSetChanged();
}
