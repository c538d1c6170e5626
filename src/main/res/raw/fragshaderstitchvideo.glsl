// Two fisheye lenses side by side (lens A left, lens B right). modetype 3 (front and back) draws
// the lens that isright names; the other modes take the lens whose circle holds the point nearer
// its centre, blended over a seam as wide as v_masksize.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES u_Texture;
uniform int modetype;
uniform float isright;
uniform float v_masksize;
varying vec2 v_TexCoordinateA;
varying vec2 v_TexCoordinateB;

void main() {
    vec4 colorA = texture2D(u_Texture, v_TexCoordinateA);
    vec4 colorB = texture2D(u_Texture, v_TexCoordinateB);
    if (modetype == 3) {
        gl_FragColor = isright > 0.5 ? colorB : colorA;
    } else {
        float ra = length((v_TexCoordinateA - vec2(0.25, 0.5)) * vec2(2.0, 1.0)) * 2.0;
        float rb = length((v_TexCoordinateB - vec2(0.75, 0.5)) * vec2(2.0, 1.0)) * 2.0;
        float seam = max(v_masksize, 0.01);
        gl_FragColor = mix(colorA, colorB, clamp((ra - rb) / seam + 0.5, 0.0, 1.0));
    }
}
