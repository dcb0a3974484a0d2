package graph.view;

import java.awt.Dimension;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import y.geom.Offset;

/**
 * Edits the text of a label on a view: a text area over the label, grown to fit the caret as
 * the text grows. In single line mode Enter commits and Ctrl+Enter or Shift+Enter breaks the
 * line, otherwise the other way round; Escape cancels.
 */
public class InplaceEditor {
	private final GraphContext view;
	private YLabel label;
	private InplaceTextArea editor;

	public InplaceEditor(GraphContext view) {
		this.view = view;
	}

	// opens the editor on the label with its text; an edit still open is cancelled
	public void startEditing(YLabel label, boolean singleLineMode) {
		stopEditing(false);
		this.label = label;
		final InplaceTextArea editor = new InplaceTextArea(this, label.getText());
		this.editor = editor;
		// The font is scaled by the zoom so the text matches the label on screen; at zoom 2 a
		// 12-point font becomes 24.
		editor.setFont(label.font.deriveFont((float) (label.font.getSize2D() * view.getZoom())));
		editor.addKeyListener(new InplaceKeyHandler(this, singleLineMode, editor));
		editor.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				// Resizing on each caret move lets the area grow as text is typed
				// (InplaceTextArea.getPreferredSize).
				editor.setSize(editor.getPreferredSize());
			}
		});
		Offset box = label.getOffset();
		Dimension size = editor.getPreferredSize();
		// The label's offset is in graph coordinates and is turned into view coordinates here.
		editor.setBounds((int) view.toViewX(box.x), (int) view.toViewY(box.y), size.width, size.height);
		view.add(editor);
		editor.requestFocusInWindow();
		view.updateView();
	}

	// closes the editor; on commit the label takes the edited text
	public void stopEditing(boolean commit) {
		if (editor == null)
			return;
		if (commit)
			label.setText(editor.getText());
		view.remove(editor);
		view.updateView();
		// Once the editor is null, a second stop returns at the first check.
		editor = null;
		label = null;
	}
}
