/*
 * Empty marker interface that adds no methods to its implementers.
 */
package com.brarera.iqos.views;

public interface IAccordionControl {
}
