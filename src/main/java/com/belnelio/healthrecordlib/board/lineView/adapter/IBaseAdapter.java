/*
 * Maps an integer position to a label string; implementations decide the format.
 */
package com.belnelio.healthrecordlib.board.lineView.adapter;

public interface IBaseAdapter {
	String getLabel(int percent);
}
