/*
 * Declares configuration loading as a simple interactor that produces VersionData.
 */
package com.eltedor.domashniy.domain.interactors.config

import com.eltedor.domashniy.domain.interactors.base.Interactor

interface ConfigInteractor: Interactor.SimpleInteractor<VersionData>
