/*
 * Ends an in-place text edit from the keyboard: Escape cancels with stopEditing(false), and Enter
 * commits with stopEditing(true). In single-line mode, plain Enter commits while Ctrl+Enter or
 * Shift+Enter inserts a line break. In other modes only the modified Enter keys commit, and plain
 * Enter reaches the text area.
 */
package graph.view;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

class InplaceKeyHandler extends KeyAdapter {
    private final boolean singleLineMode;
    private final JTextArea editor;
    private final InplaceEditor owner;

    InplaceKeyHandler(InplaceEditor inplaceEditor, boolean singleLineMode, JTextArea editor) {
        owner = inplaceEditor;
        this.singleLineMode = singleLineMode;
        this.editor = editor;
    }

    public void keyPressed(KeyEvent keyEvent) {
        boolean b = NodeRealizer.FLOW_FLAG;
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
            if (singleLineMode) {
                if (keyEvent.isControlDown() || keyEvent.isShiftDown()) {
                    // The break goes in at the caret, and any selected text stays.
                    editor.insert("\n", editor.getCaretPosition());
                    if (!b) return;
                }
                owner.stopEditing(true);
                if (!b) return;
            }
            if (keyEvent.isControlDown() || keyEvent.isShiftDown()) {
                owner.stopEditing(true);
                if (!b) return;
            }
        }
        if (KeyEvent.VK_ESCAPE == keyEvent.getKeyCode()) {
            owner.stopEditing(false);
        }
    }
}
