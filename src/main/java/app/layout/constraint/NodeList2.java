package app.layout.constraint;

/**
 * A channel's runs, under the name the end comparator reads them by; the router makes its channel
 * lists as NodeList2.
 */
class NodeList2 extends NodeList {
}
