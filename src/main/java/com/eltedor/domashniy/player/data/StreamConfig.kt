/*
 * Read-only description of a stream to start, with ad address, position and length.
 */
package com.eltedor.domashniy.player.data

interface StreamConfig {
	
	val playerConfig: PlayerConfig
	
	val streamUrl: String
	
	val adsUrl: String
	
	val streamPosition: Long
	
	val streamDuration: Long
}
