/*
 * Builds a table that maps ad mustache keys to values, drawn from SDK-wide utilities, the current
 * EPG programme, frequency counters, socdem parameters and session mustaches. It then substitutes
 * that table into URLs, parameter maps or string fields of arbitrary objects. Each public method
 * rebuilds the table through initAdMustaches. prepareParamsList and prepareFields then strip
 * leftover placeholders that match the unknown-mustache pattern, while prepareUrl applies
 * uni-random substitution instead.
 */
package ru.welsavia.channelone.tv1player.ad

import android.net.Uri
import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManager
import ru.welsavia.channelone.tv1player.tracker.internal.model.MustacheUtils
import ru.welsavia.channelone.tv1player.url.Mustache

/**
 * Класс отвечает за инициализацию всех значений для рекламных мустачей и их подстановку в нужные поля.
 */
class AdMustacheResolver(
    private val epgProvider: EpgProvider?,
    private val currentSessionMustaches: Map<String, String>,
    private val epgId: String,
    private val userFrequencyManager: UserFrequencyManager?
) {
    /**
     * Values are URL-encoded before insertion, so a value "a b&c" lands as "a%20b%26c"; keys are
     * matched ignoring case.
     */
    fun prepareUrl(url: String): String {
        var result = url
        initAdMustaches().forEach { (key, value) ->
            result = result.replace(key, Uri.encode(value), true)
        }

        return MustacheUtils.replaceUniRandomMustaches(result)
    }

    /**
     * Mutates and returns the same map; values are inserted raw, unlike prepareUrl, and key
     * matching ignores case.
     */
    fun prepareParamsList(params: HashMap<String, String>): HashMap<String, String> {
        initAdMustaches().forEach { (key, value) ->
            params.forEach {
                // Only existing keys are reassigned, so the map's key set does not change while it
                // is iterated.
                params[it.key] = it.value.replace(key, value, true)
            }
        }
        MustacheUtils.replaceRandomMustachesFromParams(params)
        params.forEach {
            // заменить неизвестные для нас мустачи на пустоту
            params[it.key] = initUnknownOrNoDataMustaches(it.value)
        }
        return params
    }

    /** Подставляет значения мустачей в строковые поля объекта, совпадающие с ключом мустача */
    fun prepareFields(dataClass: Any) {
        // A field is replaced only when its whole value equals a mustache key ignoring case;
        // placeholders embedded inside longer strings are not filled here.
        initAdMustaches().forEach { (key, value) ->
            dataClass::class.java.declaredFields.forEach {
                it.isAccessible = true
                val fieldValue = it.get(dataClass)
                if (fieldValue is String &&
                    fieldValue.lowercase() == key.lowercase()
                ) {
                    it[dataClass] = value
                }
            }
        }

        // убрать оставшиеся неизвестные мустачи
        dataClass::class.java.declaredFields.forEach {
            // declaredFields covers only fields of the object's own class, not inherited ones;
            // every String field has the unknown-mustache pattern removed.
            it.isAccessible = true
            val fieldValue = it.get(dataClass)
            if (fieldValue is String) {
                it[dataClass] = initUnknownOrNoDataMustaches(fieldValue)
            }
        }
    }

    /** mustache должны попасть в плеер рекламного движка */
    fun getParamsFormAdEngine(): Map<String, String> {
        val adMustaches = buildMap {
            initAdMustaches().forEach {
                put(it.key, it.value)
            }
        }

        // On a key clash the right-hand map wins, so session values here override any socdem value
        // with the same key.
        return adMustaches + currentSessionMustaches
    }

    /**
     * Rebuilt on every call, so programme and frequency values reflect the moment of the call.
     */
    private fun initAdMustaches(): Map<String, String> {
        val adMustaches = HashMap<Mustache, String>()

        adMustaches[Mustache.INSTANT_RAND_U32INT] = MustacheUtils.randomU32Int
        adMustaches[Mustache.PR] = MustacheUtils.PR
        adMustaches[Mustache.ADFOX_EID3] = MustacheUtils.getEid3()
        adMustaches[Mustache.LPD_ID] = MustacheUtils.getLpdid() ?: ""
        adMustaches[Mustache.SESSION_ID] = MustacheUtils.getSessionId()
        adMustaches[Mustache.UID] = MustacheUtils.userId
        adMustaches[Mustache.SDK_VERSION] = MustacheUtils.sdkVersion

        // мустачи текущей программы из EPG добавляются только при непустых значениях
        epgProvider?.currentProgram?.let { program ->
            val programmeId = program.programId
            val contractorProgrammeId = program.programIdContractor
            val contractorProjectId = program.programIdContractor
            val contractorSeason = program.seasonIdContractor
            // Several categories or episodes are joined with colons, e.g. category ids 12 and 34
            // give "12:34"; a null list leaves the mustache out.
            val contractorCategoryId =
                program.categories?.joinToString(":") { it.categoryIdInContractorEpg }
            val contractorEpisodeId =
                program.episodes?.joinToString(":") { it.num }

            if (!programmeId.isNullOrEmpty()) {
                adMustaches[Mustache.PROGRAMME_ID] = programmeId
            }

            if (!contractorProgrammeId.isNullOrEmpty()) {
                adMustaches[Mustache.CONTRACTOR_PROGRAMME_ID] = contractorProgrammeId
            }
            if (!contractorProjectId.isNullOrEmpty()) {
                adMustaches[Mustache.CONTRACTOR_PROJECT_ID] = contractorProjectId
            }
            if (!contractorSeason.isNullOrEmpty()) {
                adMustaches[Mustache.CONTRACTOR_SEASON_ID] = contractorSeason
            }

            if (!contractorCategoryId.isNullOrEmpty()) {
                adMustaches[Mustache.CONTRACTOR_CATEGORY_ID] = contractorCategoryId!!
            }
            if (!contractorEpisodeId.isNullOrEmpty()) {
                adMustaches[Mustache.CONTRACTOR_EPISODE_ID] = contractorEpisodeId
            }
        }

        // socdem getter
        val socdemParams = MustacheUtils.getSocdemParams(epgId)
        // Frequency mustaches are added only when a frequency manager was supplied.
        userFrequencyManager?.let { frequencyManager ->
            adMustaches[Mustache.FREQUENCY] = frequencyManager.currentCohortValue.toString()
            adMustaches[Mustache.FREQUENCY_DAYS] = frequencyManager.getWatchedDaysCount().toString()
            adMustaches[Mustache.FREQUENCY_ADS] = frequencyManager.getAdsWatchedCount().toString()
        }

        // Enum keys become their mustacheKey strings; later maps in the + chain win on clashes, so
        // socdem params override session mustaches, which override the built-in ones.
        return adMustaches.mapKeys {
            it.key.mustacheKey
        } + currentSessionMustaches + socdemParams
    }

    /**
     * The UNKNOWN_MUSTACHE key is used as a regular expression, and every match is deleted.
     */
    private fun initUnknownOrNoDataMustaches(url: String): String =
        url.replace(Regex(Mustache.UNKNOWN_MUSTACHE.mustacheKey), "")
}
