package y.layout;

/**
 * Where a label would like to be, under the name the cluster edge router uses for the placement of
 * its routes; PlacementDescriptor is it.
 */
public abstract class RouteInfo extends y.h.b_2 {
}
