// Two fisheye lenses in one image: each vertex carries its coordinate in lens A and in lens B.
uniform mat4 u_MVPMatrix;
attribute vec4 a_Position;
attribute vec2 a_TexCoordinateA;
attribute vec2 a_TexCoordinateB;
varying vec2 v_TexCoordinateA;
varying vec2 v_TexCoordinateB;

void main() {
    v_TexCoordinateA = a_TexCoordinateA;
    v_TexCoordinateB = a_TexCoordinateB;
    gl_Position = u_MVPMatrix * a_Position;
}
