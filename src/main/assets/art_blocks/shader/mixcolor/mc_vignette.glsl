uniform float vignette_v;

// Darkens the corners; v is the strength.
vec3 vignette(vec3 color, vec2 uv, float v) {
    float d = distance(uv, vec2(0.5));
    return color * (1.0 - v * smoothstep(0.3, 0.8, d));
}
