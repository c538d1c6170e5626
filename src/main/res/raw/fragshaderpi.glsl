// Picture texture; forward and front shift the texture coordinate.
precision mediump float;
uniform sampler2D u_Texture;
uniform float forward;
uniform float front;
varying vec2 v_TexCoordinate;

void main() {
    gl_FragColor = texture2D(u_Texture, v_TexCoordinate + vec2(forward, front));
}
