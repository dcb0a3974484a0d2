/*
 * Tracks how many edges use each port of a node's port set, so callers can ask which ports still
 * have capacity. forNode looks up a cached instance in a graph node map under KEY, and otherwise
 * builds one from the node's PortSet. reserve and release change the per-port counts that the two
 * listing methods compare with each entry's capacity.
 */
package app.layout.constraint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import y.base.DataMap;
import y.base.Node;
import y.base.NodeMap;
import y.layout.Port;
import y.layout.PortSet;

class NodePortsInfo {
  final static Object KEY = "y.layout.router.polyline.NodePortsInfo.NODE_PORTS_INFO_DPKEY";

  /**
   * Port to Integer reservation count; ports that were never reserved have no entry.
   */
  private final Map counts;
  private PortSet ports;

  private NodePortsInfo( PortSet ports ) {
    this.ports = ports;
    this.counts = new HashMap();
  }

  public static NodePortsInfo forNode( Node node ) {
    NodeMap internalData = ( NodeMap )node.getGraph().getDataProvider( KEY );
    NodePortsInfo data = internalData != null ? ( NodePortsInfo )internalData.get( node ) : null;

    // Returns null when the graph has no PortSet data or this node has no port set.
    if ( data == null ) {
      DataMap portTable = node.getGraph().getDataProvider( PortSet.KEY );
      if ( portTable != null ) {
        PortSet ports = ( PortSet )portTable.get( node );
        if ( ports != null ) {
          data = new NodePortsInfo( ports );
          // The instance is stored only if the internal map exists; without it each call creates a
          // new instance with empty counts.
          if ( internalData != null ) {
            internalData.set( node, data );
          }
        }
      }
    }
    return data;
  }

  public List getAvailablePorts() {
    ArrayList list = new ArrayList();
    if ( ports != null ) {
      for ( Iterator it = ports.entries(); it.hasNext(); ) {
        PortSet.Entry pe = ( PortSet.Entry )it.next();
        Port port = pe.getPort();
        Integer count = ( Integer )counts.get( port );
        // A port is full once its count reaches its capacity, for example capacity 2 after two
        // reserve calls; a port never reserved is always listed, whatever its capacity.
        if ( count != null && pe.getCapacity() <= count.intValue() ) continue;
        list.add( port );
      }
    }
    return list;
  }

  public List getUsedPorts() {
    ArrayList list = new ArrayList();
    if ( ports != null ) {
      for ( Iterator it = ports.entries(); it.hasNext(); ) {
        PortSet.Entry pe = ( PortSet.Entry )it.next();
        Port port = pe.getPort();
        Integer count = ( Integer )counts.get( port );
        // Lists exactly the entries that getAvailablePorts skips.
        if ( count != null && pe.getCapacity() <= count.intValue() ) {
          list.add( port );
        }
      }
    }
    return list;
  }

  /**
   * Only ports that were reserved at least once are changed; others are left untouched.
   */
  public void release( Port port ) {
    if ( counts.containsKey( port ) ) {
      Integer count = ( Integer )counts.get( port );
      counts.put( port, new Integer( count.intValue() - 1 ) );
    }
  }

  public void reserve( Port port ) {
    if ( counts.containsKey( port ) ) {
      Integer count = ( Integer )counts.get( port );
      counts.put( port, new Integer( count.intValue() + 1 ) );
    }
    else {
      counts.put( port, new Integer( 1 ) );
    }
  }

}
