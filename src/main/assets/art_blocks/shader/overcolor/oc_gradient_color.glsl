uniform float gradientColor_c1;
uniform float gradientColor_c2;
uniform float gradientColor_c3;
uniform float gradientColor_dir;

vec3 gradientColor_hue(float h) {
    return clamp(abs(mod(h * 6.0 + vec3(0.0, 4.0, 2.0), 6.0) - 3.0) - 1.0, 0.0, 1.0);
}

// Three colours (hues c1, c2, c3) blended along the direction dir (radians).
vec3 gradientColor(vec2 p, float c1, float c2, float c3, float dir) {
    float t = clamp(dot(p, vec2(cos(dir), sin(dir))) * 0.5 + 0.5 + 0.1 * sin(uTime), 0.0, 1.0);
    vec3 a = gradientColor_hue(c1);
    vec3 b = gradientColor_hue(c2);
    vec3 c = gradientColor_hue(c3);
    return t < 0.5 ? mix(a, b, t * 2.0) : mix(b, c, t * 2.0 - 1.0);
}
