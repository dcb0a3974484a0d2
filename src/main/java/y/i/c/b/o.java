package y.i.c.b;

import java.util.HashMap;

/**
 * The properties gathered for the node or edge being read, by name, before and while it is made
 * (whether it is a group or folder node, the ports read for it); the read context gives it under
 * its class.
 */
public class o extends HashMap {
}
