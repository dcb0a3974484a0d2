/*
 * Drives an in-place label editor with synthetic key presses. Ctrl+Enter inserts a line break at
 * the caret, plain Enter commits the text to the label and removes the editor, and Escape throws
 * the edit away and also removes the editor.
 */
package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import y.view.ShapeNodeRealizer;

class InplaceEditorTest {

	@Test
	void enterCommitsCtrlEnterBreaksTheLineEscapeCancels() {
		NodeRealizer node = new ShapeNodeRealizer();
		NodeLabel label = new NodeLabel("ab");
		label.setRealizer(node);
		label.fillBounds(new Rectangle2D.Double(0, 0, -1, -1));
		GraphView2 view = new GraphView2(new GraphView());
		InplaceEditor editor = new InplaceEditor(view);

		editor.startEditing(label, true);
		// While editing, the text area is the view's first child component.
		JTextArea area = (JTextArea) view.getComponent(0);
		// With the caret after "a", the line break splits "ab" into "a\nb".
		area.setCaretPosition(1);
		press(area, KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK);
		assertEquals("a\nb", area.getText());
		press(area, KeyEvent.VK_ENTER, 0);
		assertEquals("a\nb", label.getText());
		assertEquals(0, view.getComponentCount());

		// The second session starts from the committed text, and the "c" typed in it must not
		// reach the label.
		editor.startEditing(label, true);
		area = (JTextArea) view.getComponent(0);
		area.setText("c");
		press(area, KeyEvent.VK_ESCAPE, 0);
		assertEquals("a\nb", label.getText());
		assertEquals(0, view.getComponentCount());
	}

	private static void press(Component c, int key, int modifiers) {
		// no window has the focus headless, so the key goes to the component's listeners
		KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, modifiers, key, KeyEvent.CHAR_UNDEFINED);
		// Only keyPressed is called, since the editor is expected to act on the key press alone.
		for (KeyListener l : c.getKeyListeners())
			l.keyPressed(e);
	}
}
