uniform float dither_v;

float dither_hash(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

// Quantizes the colour with noise dithering; v from 0 (16 levels) to 1 (2 levels).
vec3 dither(vec2 p, vec3 color, float v) {
    float levels = mix(16.0, 2.0, clamp(v, 0.0, 1.0)) - 1.0;
    float n = dither_hash(gl_FragCoord.xy) - 0.5;
    return floor(color * levels + n + 0.5) / levels;
}
