/*
 * Inflates a layout holding two progress views into a parent and keeps references to them so each
 * can be shown or hidden on its own. Before initProgressBarManager runs, every show and hide call
 * does nothing.
 */
package com.eltedor.domashniy.presentation.view.managers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltedor.domashniy.databinding.ProgressBarViewBinding

class ProgressBarManager {
    private var progressBar: View? = null
    private var toggleProgressBar: View? = null

    fun initProgressBarManager(parent: ViewGroup?) {
        ProgressBarViewBinding.inflate(LayoutInflater.from(parent?.context), parent, true).apply {
            progressBar = centerProgressBarView
            // The qualified this is needed because the binding also has a toggleProgressBar
            // property, which would otherwise shadow this field.
            this@ProgressBarManager.toggleProgressBar = this.toggleProgressBar
        }
    }

    fun showProgressBar() {
        progressBar?.visibility = View.VISIBLE
    }

    fun showToggleProgressBar() {
        toggleProgressBar?.visibility = View.VISIBLE
    }

    fun hideProgressBar() {
        progressBar?.visibility = View.GONE
    }

    fun hideToggleProgressbar() {
        toggleProgressBar?.visibility = View.GONE
    }
}
