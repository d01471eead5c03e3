uniform float noiseBlur_fine;
uniform float noiseBlur_light;

float noiseBlur_hash(vec2 p) {
    return fract(sin(dot(p, vec2(63.7, 157.1))) * 43758.5453);
}

// Film grain of size fine over the colour, brightened toward the centre by light.
vec3 noiseBlur(vec2 p, vec2 uv, vec3 color, float fine, float light) {
    float grain = noiseBlur_hash(floor(uv * 400.0 / max(fine, 1.0)) + fract(uTime)) - 0.5;
    float glow = light * (1.0 - clamp(length(p) * 0.7, 0.0, 1.0));
    return color * (1.0 + glow) + grain * 0.15;
}
