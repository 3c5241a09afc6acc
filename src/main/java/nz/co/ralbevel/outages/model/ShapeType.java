/*
 * Package-private enum of the two shapes, Circle and Polygon, used within the model package.
 */
package nz.co.ralbevel.outages.model;

enum ShapeType {
    Circle, Polygon
}
