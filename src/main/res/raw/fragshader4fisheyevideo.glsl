// Four fisheye lenses: each lens weighs in by how near the point lies to its circle's centre.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES u_Texture0;
uniform samplerExternalOES u_Texture1;
uniform samplerExternalOES u_Texture2;
uniform samplerExternalOES u_Texture3;
uniform int modetype;
varying vec2 v_TexCoordinate0;
varying vec2 v_TexCoordinate1;
varying vec2 v_TexCoordinate2;
varying vec2 v_TexCoordinate3;

float weight(vec2 coord) {
    return max(0.0, 1.0 - 2.0 * length(coord - vec2(0.5, 0.5)));
}

void main() {
    float w0 = weight(v_TexCoordinate0);
    float w1 = weight(v_TexCoordinate1);
    float w2 = weight(v_TexCoordinate2);
    float w3 = weight(v_TexCoordinate3);
    vec4 color = texture2D(u_Texture0, v_TexCoordinate0) * w0 + texture2D(u_Texture1, v_TexCoordinate1) * w1
            + texture2D(u_Texture2, v_TexCoordinate2) * w2 + texture2D(u_Texture3, v_TexCoordinate3) * w3;
    gl_FragColor = color / max(w0 + w1 + w2 + w3, 0.0001);
}
