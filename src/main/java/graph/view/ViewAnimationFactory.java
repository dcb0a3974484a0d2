package graph.view;

import java.awt.geom.Point2D;

import y.d.Animation;
import y.geom.Point2D2;

/**
 * Animations of a view.
 */
public class ViewAnimationFactory {
	private final GraphContext view;

	public ViewAnimationFactory(GraphContext view) {
		this.view = view;
	}

	// moves the view from its zoom and centre at the start to the zoom and the world point as
	// centre, both linearly
	public Animation createZoomAnimation(final double zoom, final Point2D2 center, final long duration) {
		return new Animation() {
			private double startZoom;
			private Point2D startCenter;

			public void start() {
				// The start state is read when the animation starts, not when it is created, so it
				// begins from the view as it is then.
				startZoom = view.getZoom();
				startCenter = view.getCenter();
			}

			public void setProgress(double progress) {
				// Progress 0 gives the start state and 1 the target. For example, zoom 1 to 4 is
				// 2.5 at progress 0.5.
				view.setZoom(startZoom + progress * (zoom - startZoom));
				view.setCenter(startCenter.getX() + progress * (center.x - startCenter.getX()),
						startCenter.getY() + progress * (center.y - startCenter.getY()));
			}

			// Nothing is restored; the view stays at the last progress set.
			public void stop() {
			}

			public long getDuration() {
				return duration;
			}
		};
	}
}
