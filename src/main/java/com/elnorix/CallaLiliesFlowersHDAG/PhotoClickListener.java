/*
 * Callback for a tap on a gallery cell, given that cell's position.
 */
package com.elnorix.CallaLiliesFlowersHDAG;

public interface PhotoClickListener
{
	void onPhotoClick(int position);
}
