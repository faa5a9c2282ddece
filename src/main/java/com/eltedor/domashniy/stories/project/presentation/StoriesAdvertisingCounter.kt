package com.eltedor.domashniy.stories.project.presentation

object StoriesAdvertisingCounter {
  private val counter: MutableMap<Int, Int> = mutableMapOf()

  fun hasRequests(projectId: Int): Boolean = counter[projectId] != null

  fun requestAdvert(projectId: Int) {
    val requests = counter[projectId] ?: 0
    counter[projectId] = requests + 1
  }

  // The overlay is shown on the first request and then on every tenth one.
  fun isShowAdvertOverlay(projectId: Int): Boolean {
    val requests = counter[projectId] ?: 0
    // With 1, 11 or 21 requests this returns true; with 0, 2 or 10 it returns false.
    return requests > 0 && (requests - 1) % 10 == 0
  }
}
