/*
 * Marker sub-interface of ConfigStructure that adds no methods; HealthWarningStructure implements
 * it.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

public interface OptionalConfigStructure extends ConfigStructure {
}
