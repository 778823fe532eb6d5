/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.galrivo.android.map.routing;

public class PathController {
}
