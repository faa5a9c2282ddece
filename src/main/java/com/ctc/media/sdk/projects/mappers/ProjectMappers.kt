/*
 * Turns project, season and track DTOs into domain models, filling defaults where the domain needs
 * non-null values. A missing project title becomes an empty string, and a missing season or track
 * number becomes 0.
 */
package com.ctc.media.sdk.projects.mappers

import com.ctc.media.sdk.projects.models.domain.Project
import com.ctc.media.sdk.projects.models.domain.ProjectAttributes
import com.ctc.media.sdk.projects.models.domain.Season
import com.ctc.media.sdk.projects.models.domain.Track
import com.ctc.media.sdk.projects.models.dto.ProjectWithDetailsDto
import com.ctc.media.sdk.projects.models.dto.SeasonDto
import com.ctc.media.sdk.projects.models.dto.TrackDto

fun ProjectWithDetailsDto.toDomain(): Project = Project(
    id = id,
    attributes = ProjectAttributes(
        title = attributes.title.orEmpty(),
        description = attributes.description,
        imageGallery = attributes.image?.toDomain(),
        contentType = attributes.contentType,
    ),
)

fun SeasonDto.toDomain(): Season = Season(
    id = id,
    projectId = attributes.projectId,
    number = attributes.number ?: 0,
    title = attributes.title,
)

/**
 * Inside with(attributes), id still resolves to TrackDto.id because the attributes have no id.
 * Every other field comes from the attributes, and status and type already default to UNDEFINED in
 * the DTO.
 */
fun TrackDto.toDomain(): Track = with(attributes) {
    Track(
        id = id,
        projectId = projectId,
        seasonId = seasonId,
        number = number ?: 0,
        title = title,
        duration = duration,
        status = status,
        type = type,
        rateId = rateId,
        image = image?.toDomain(),
    )
}
