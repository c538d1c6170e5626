/*
 * Stand-in for the ExoPlayer HLS renderer builder that the VR render thread extends. The real one
 * builds ExoPlayer track renderers for an HLS stream; the render thread uses none of that, so this
 * keeps only the user agent and URL it is built with.
 */
package bf.cloud.android.modules.player.exoplayer;

public class HlsRendererBuilder {
	protected final String userAgent;
	protected final String url;

	public HlsRendererBuilder(String userAgent, String url) {
		this.userAgent = userAgent;
		this.url = url;
	}
}
