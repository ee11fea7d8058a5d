precision mediump float;
uniform sampler2D u_Tex1;
uniform sampler2D u_Tex2;
varying vec4 v_Color;
varying vec2 v_TexCoord;

// u_Tex1 gives the colour, the red channel of u_Tex2 (an ETC1 alpha map) the alpha.
void main() {
    float alpha = texture2D(u_Tex2, v_TexCoord).r;
    if (alpha < 0.5) discard;
    gl_FragColor = v_Color * vec4(texture2D(u_Tex1, v_TexCoord).rgb, alpha);
}
