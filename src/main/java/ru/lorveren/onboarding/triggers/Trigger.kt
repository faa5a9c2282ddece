package ru.lorveren.onboarding.triggers

// Name of the trigger fired by a satisfied rule
typealias TriggerName = String
