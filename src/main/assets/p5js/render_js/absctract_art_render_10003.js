// A grid of tiles with random stripes.
function setup() {
  createCanvas(canvasWidth, canvasHeight);
  noLoop();
}

function draw() {
  randomSeed(seed);
  background(bgColor);
  let cells = max(1, floor(density));
  let w = width / cells;
  let h = height / cells;
  stroke(strokeColor);
  strokeWeight(border);
  for (let i = 0; i < cells; i++) {
    for (let j = 0; j < cells; j++) {
      fill(random(colors));
      rect(i * w, j * h, w, h);
      let stripes = floor(random(1, 5));
      fill(random(colors));
      for (let s = 0; s < stripes; s++) {
        if (random() < 0.5) {
          rect(i * w, j * h + s * h / stripes, w, h / (stripes * 2));
        } else {
          rect(i * w + s * w / stripes, j * h, w / (stripes * 2), h);
        }
      }
    }
  }
}
