uniform float stripes1_c1;
uniform float stripes1_c2;
uniform float stripes1_c3;
uniform float stripes1_count;

vec3 stripes1_hue(float h) {
    return clamp(abs(mod(h * 6.0 + vec3(0.0, 4.0, 2.0), 6.0) - 3.0) - 1.0, 0.0, 1.0);
}

// Vertical bands in three colours (hues c1, c2, c3), count bands across, drifting sideways.
vec3 stripes1(vec2 p, float c1, float c2, float c3, float count) {
    float band = mod(floor(p.x * count * 0.5 + uTime * 0.2), 3.0);
    float h = band < 0.5 ? c1 : (band < 1.5 ? c2 : c3);
    return stripes1_hue(h);
}
