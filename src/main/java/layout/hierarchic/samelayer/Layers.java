package layout.hierarchic.samelayer;

/**
 * The layer list under the name the layer assigners use.
 */
public class Layers extends LayerList {
}
