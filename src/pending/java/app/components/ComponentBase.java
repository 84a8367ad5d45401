/*
 * Abstract base that implements TokenProvider without adding members of its own.
 */
package app.components;

import app.interop.TokenProvider;

public abstract class ComponentBase implements TokenProvider {
}
