/*
 * Final class with no fields or methods, carrying no data.
 */
package com.calterio.core.login.model;

public final class EmptyLoginModel {
}
