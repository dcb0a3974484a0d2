/*
 * Sorts the nodes of a graph by a non-negative integer key using a counting sort, with the node's
 * `n()` value as the key in `sortByDegree`. `sortByKey` finds the maximum key, counts nodes per
 * key, and turns the counts into start offsets. It then places each node at the next free slot for
 * its key, so nodes with equal keys keep their iteration order.
 */
package y.g;

public final class u {

    private u() {
    }

    public static y.b.y_2[] sortByDegree(y.b.e g) {
        return sortByKey(g, new y.f.e(){
           public int b(Object node) {
               return ((y.b.y_2) node).n();
           }
        });
    }

    /**
     * Each key indexes `startIndexArray`, so keys must be non-negative; the array has max+1
     * entries and the result has `g.cb()` entries.
     */
    public static y.b.y_2[] sortByKey(y.b.e g, y.b.k keys) {
        boolean canceled = b.g;
        //result array
        y.b.y_2[] sortedV = new y.b.y_2[g.cb()];
        //compute maximum key
        int max = 0;
        int[] startIndexArray = null;
        for (y.b.f nc = g.n(); nc.d(); nc.c()) {
            int nVal = keys.b(nc.j());
            if (canceled) {
                startIndexArray = new int[nVal + max];
                break;
            }
            if (nVal > max)
                max = nVal;
        }
        if (startIndexArray == null)
            startIndexArray = new int[max+1];
        //count the nodes per key
        for (y.b.f nc = g.n(); nc.d(); nc.c()) {
            startIndexArray[keys.b(nc.j())]++;
            if (canceled)
                return sortedV;
        }
        //turn the counts into start indices
        for (int i = 1; i < startIndexArray.length; i++) {
            startIndexArray[i] += startIndexArray[i - 1];
            if (canceled)
                break;
        }
        // Shifts the prefix sums right by one to get start offsets. Example: keys 0, 2, 2, 1 give
        // counts [1,1,2], sums [1,2,4], and starts [0,1,2], so the key-2 nodes fill slots 2 and 3.
        for (int i = startIndexArray.length - 1; i > 0; i--) {
            startIndexArray[i] = startIndexArray[i - 1];
            if (canceled)
                break;
        }
        startIndexArray[0] = 0;
        for (y.b.f nc = g.n(); nc.d(); nc.c()) {
            y.b.y_2 node = nc.j();
            if (canceled)
                return sortedV;
            sortedV[startIndexArray[keys.b(node)]++] = node;
        }
        return sortedV;
    }
}
