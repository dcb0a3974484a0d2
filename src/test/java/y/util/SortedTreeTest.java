package y.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SortedTreeTest {

	@Test
	void insertsInPlaceAndFindsTheFloor() {
		SortedTree tree = new SortedTree();
		tree.add(3);
		tree.insertBefore(tree.first(), 1);
		tree.insertAfter(tree.floor(1), 2);
		tree.add(5);
		List<Object> values = new ArrayList<>();
		for (SortedTree.TreeNode n = tree.first(); n != null; n = n.next())
			values.add(n.getValue());
		assertEquals(List.of(1, 2, 3, 5), values);
		assertEquals(4, tree.size());
		assertEquals(3, tree.floor(4).getValue());
		assertNull(tree.floor(0));
	}
}
