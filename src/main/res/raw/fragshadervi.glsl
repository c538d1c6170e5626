// Video frame from the decoder's external texture; forward and front shift the texture coordinate.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES u_Texture;
uniform float forward;
uniform float front;
varying vec2 v_TexCoordinate;

void main() {
    gl_FragColor = texture2D(u_Texture, v_TexCoordinate + vec2(forward, front));
}
