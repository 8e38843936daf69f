/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package com.belnelio.expertguidelib.Presenter;

public class PersenterExpertConsultation {
}
