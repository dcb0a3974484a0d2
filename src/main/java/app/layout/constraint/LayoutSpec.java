package app.layout.constraint;

/**
 * What a routing run is set up by besides the settings of its edges; where it is a CostModel, the
 * hubs of edge groups are priced by it.
 */
interface LayoutSpec {
}
