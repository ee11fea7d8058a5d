precision mediump float;
uniform sampler2D u_Tex1;
uniform sampler2D u_Tex2;
uniform vec3 hueColor;
uniform float opacity;
varying vec4 v_Color;
varying vec2 v_TexCoord;

// As multi_tex_fs, tinted by hueColor and faded by opacity.
void main() {
    float alpha = texture2D(u_Tex2, v_TexCoord).r;
    if (alpha < 0.5) discard;
    gl_FragColor = v_Color * vec4(texture2D(u_Tex1, v_TexCoord).rgb * hueColor, alpha * opacity);
}
