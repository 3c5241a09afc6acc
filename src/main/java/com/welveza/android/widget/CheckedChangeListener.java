/*
 * Empty marker interface that RadioButton stores through setCheckedChangeListener; it declares no
 * methods.
 */
package com.welveza.android.widget;

public interface CheckedChangeListener {}
