/*
 * Describes one stream variant by bandwidth and picture width and height.
 */
package com.eltedor.domashniy.player.data

interface StreamQuality {
	
	val bandwidth: Int
	
	val width: Int
	
	val height: Int
}
