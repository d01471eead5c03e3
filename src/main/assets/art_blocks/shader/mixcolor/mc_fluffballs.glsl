uniform float fluffballs_c1;
uniform float fluffballs_c2;
uniform float fluffballs_c3;
uniform float fluffballs_nor;
uniform float fluffballs_deform;

vec3 fluffballs_hue(float h) {
    return clamp(abs(mod(h * 6.0 + vec3(0.0, 4.0, 2.0), 6.0) - 3.0) - 1.0, 0.0, 1.0);
}

// Three soft drifting balls (hues c1, c2, c3) laid over the colour; deform wobbles their edge,
// nor is how strongly they cover.
vec3 fluffballs(vec2 p, vec3 color, float c1, float c2, float c3, float deform, float nor) {
    for (int i = 0; i < 3; i++) {
        float k = float(i);
        vec2 centre = 0.6 * vec2(sin(uTime * 0.3 + k * 2.1), cos(uTime * 0.4 + k * 1.7));
        vec2 d = p - centre;
        float r = length(d) + deform * 0.1 * sin(atan(d.y, d.x) * 5.0 + uTime);
        float ball = 1.0 - smoothstep(0.0, 0.5, r);
        vec3 tint = fluffballs_hue(i == 0 ? c1 : (i == 1 ? c2 : c3));
        color = mix(color, tint, ball * nor);
    }
    return color;
}
