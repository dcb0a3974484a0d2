/*
 * Configures the inherited mb settings around a grid size and an aspect ratio. The constructor
 * installs mb._f, a d_2 connector style, mb._b and mb._h, then applies ratio 1.0 and grid size 20.
 * tc and pf reject invalid values, store them, and push them only into sub-components of the
 * expected types. Components installed later do not receive values set earlier.
 */
package y.h.g;

import app.layout.constraint.ad;
import y.h.mb;
import y.j.j;

public class f_2 extends mb {
    // aspect ratio
    double cid;
    // grid size
    int did;
    int bid;
    int eid;

    public f_2() {
        super();
        b(new mb._f());
        d_2 connectorStyle = new d_2();
        connectorStyle.dd(true);
        connectorStyle.n((byte) 3);
        c(connectorStyle);
        b(new mb._b());
        b(new mb._h());
        // Called last so both values reach the components installed above.
        pf(1.0);
        tc(20);
    }

    public int tlb() {
        return did;
    }

    // sets the grid size and applies it to the configured sub-components
    public void tc(int size) {
        if (size < 1)
            throw new IllegalArgumentException("Illegal value for grid size: " + size);
        did = size;
        if (wf() instanceof d_2)
            ((d_2) wf()).bb(size);
        if (slb() instanceof mb._b) {
            mb._b style = slb();
            // With size 20, jf receives 40 and kf receives 20.
            style.b().jf(2 * size);
            style.b().kf(size);
        }
        mb._e layoutStyle = qlb();
        if (layoutStyle instanceof mb._i)
            ((mb._i) layoutStyle).i().b(new ad(0.0, 0.0, size));
        else if (layoutStyle instanceof mb._g)
            ((mb._g) layoutStyle).c().hc(Math.min(20, size / 2));
        else if (layoutStyle instanceof mb._h)
            ((mb._h) layoutStyle).b(0.125);
    }

    public double ulb() {
        return cid;
    }

    // sets the aspect ratio and applies it to the configured sub-components
    public void pf(double ratio) {
        if (ratio <= 0.0)
            throw new IllegalArgumentException("Aspect ratio must be greater than zero: " + ratio);
        cid = ratio;
        if (slb() instanceof mb._b)
            slb().b().e(new j(ratio, 1.0d));
        if (qlb() instanceof mb._h)
            ((mb._h) qlb()).b(0.125);
    }
}
