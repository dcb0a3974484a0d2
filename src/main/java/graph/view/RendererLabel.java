package graph.view;

import javax.swing.JLabel;

/**
 * The label component a label renderer configures and paints with (ScratchPad.label).
 */
class RendererLabel extends JLabel {
}
